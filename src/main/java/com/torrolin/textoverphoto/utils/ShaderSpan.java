package com.torrolin.textoverphoto.utils;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints the characters of its range with a shader (a texture); a null shader paints them plain.
 */
public class ShaderSpan extends CharacterStyle implements UpdateAppearance {
    private final Shader shader;

    public ShaderSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShader(shader);
    }
}
