/*
 * Returns the current theme id and colors through a static ThemeProvider that must be set with
 * setProvider before use. Without one, each getter reports an error and returns a fallback.
 */
package daltedex.matrix.flashlight.common;

import cn.daltedex.colibrow.incomingcall.utils.DebugUtils;

public class ThemeManager
{
	protected static ThemeProvider provider;

	public static void setProvider(ThemeProvider provider)
	{
		ThemeManager.provider = provider;
	}

	public static int getThemeId()
	{
		// Without a provider, this returns 0 and getTheme returns null, so callers must allow for
		// these fallbacks until setProvider runs.
		if (provider == null)
		{
			DebugUtils.reportError("must call init");
			return 0;
		}
		return provider.getThemeId();
	}

	public static Theme getTheme()
	{
		if (provider == null)
		{
			DebugUtils.reportError("must call init");
			return null;
		}
		return provider.getTheme();
	}

	public static class Theme
	{
		public final int bgColor;
		public final int textColor;
		public final int accentColor;
        public final int highlightColor;

        public Theme(int bgColor, int textColor, int accentColor, int highlightColor)
		{
			this.bgColor = bgColor;
			this.textColor = textColor;
			this.accentColor = accentColor;
            this.highlightColor = highlightColor;
        }

		/**
		 * Colors are ARGB ints; the accent is the background color at half alpha, for example
		 * 0xffed62a2 becomes 0x7FED62A2. The dark theme follows the same rule.
		 */
		public static Theme getLightTheme()
		{
			return new Theme(0xffed62a2, 0xfff1f1f1, 0x7FED62A2, 0x42221f1f);
		}


		public static Theme getDarkTheme()
		{
			return new Theme(0xffffed00, 0xff4f4f4f, 0x7FFFED00, 0x7f4a4a4a);
		}

	}

	public interface ThemeProvider
	{
		int getThemeId();

		Theme getTheme();
	}
}
