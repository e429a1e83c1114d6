/*
 * Stand-in for the WsChannel SDK's type of this name, which no registry serves. WsChannelWrapper
 * only names it and nothing here calls a member of it, so it is empty.
 */
package com.bytedance.common.wschannel;

public interface MsgSendListener {
}
