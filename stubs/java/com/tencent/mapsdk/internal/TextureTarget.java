// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; TextureTarget, the engine that the texture thread makes textures for.
package com.tencent.mapsdk.internal;

public class TextureTarget {
    public volatile MapEngine engine;

    public TextureTarget(MapEngine engine) {
        this.engine = engine;
    }
}
