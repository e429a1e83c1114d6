/*
 * Holds a registry of serialize factories keyed by SerializeType, reached through one shared
 * instance created on first use of getInstance. JSON, form and stream factories are registered at
 * construction.
 */
package com.volcengine.onekit.network.serialize;

import java.util.HashMap;
import java.util.Map;

public class SerializeManager{

    public static class InstanceHolder {

        public static final SerializeManager instance = new SerializeManager();
    }

    public static SerializeManager getInstance(){
        return InstanceHolder.instance;
    }

    public Map< SerializeType, SerializeFactory> factoryMap = new HashMap<>();

    public SerializeManager() {
        addFactory(new JsonSerializeFactory());
        addFactory(new FormSerializeFactory());
        addFactory(new StreamSerializeFactory());
    }

    public SerializeFactory addFactory(SerializeFactory factory) {
        // Keys compare by type and subtype only, so adding a factory for an equal type replaces
        // the old one, which is returned.
        return factoryMap.put(factory.getSerializeType(), factory);
    }

    public SerializeFactory removeFactory(SerializeType type) {
        return factoryMap.remove(type);
    }

    public SerializeFactory getFactory(SerializeType type) {
        return factoryMap.get(type);
    }
}
