// Stand-in for the map SDK engine (com.zentatec.ngx): how an annotation appears (the stand-in draws nothing, so only NONE).
package com.zentatec.ngx.map;

public class SKAnimationSettings {

    public static final SKAnimationSettings ANIMATION_NONE = new SKAnimationSettings();
}
