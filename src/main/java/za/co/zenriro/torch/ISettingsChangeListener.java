/*
 * Callback for brightness and color changes, each passed as an int.
 */
package za.co.zenriro.torch;

public interface ISettingsChangeListener {
    void onBrightnessChange(int brightness);

    void onColorChange(int color);
}
