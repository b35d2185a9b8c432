// Stand-in for the ThemeSkinning skin library (solid.ren.skinlibrary): which resource package a theme slot loads from.
package solid.ren.skinlibrary.loader;

public enum eTheme {
    /** The base skin: colors and shapes. */
    eBase,
    /** The texts (language and font variant). */
    eTextTheme,
    /** The pictures. */
    eImageTheme
}
