package com.business.scene.widget;

/**
 * 动画view
 */
public interface AnimDrawView{
}
