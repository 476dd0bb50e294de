/*
 * Base for stored objects: a container that each subclass keys by getKey().
 */
package com.talrivia.skt_lmc.storage.object;

import unnamed.BgmObjectContainer;

public abstract class BaseObject<T> extends BgmObjectContainer<T> {

    /*
    * Child obejct implements
    * */
    public abstract String getKey();

}
