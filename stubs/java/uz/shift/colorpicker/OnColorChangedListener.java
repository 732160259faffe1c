// Stand-in for the line colour picker library uz.shift.colorpicker (not served on Maven Central).
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
