package cmcm.com.keyboard.themeapk;

/**
 * The launcher: the theme screen as ThemeDetailBaseActivity builds it.
 */
public class MainActivity extends ThemeDetailBaseActivity {
}
