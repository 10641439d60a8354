/*
 * start launches an activity the way the launcher does, then repeatedly idles it, records its
 * screen and whatever further views it can reach, and follows the next activity it starts. It
 * stops after six screens or when nothing new starts. show renders a screen into an image twice
 * the view size by walking the view tree with paint, which draws backgrounds and images through
 * fill and strings through text. The static screen width and the lazily loaded fonts are shared by
 * these helpers, and show sets screen before each paint.
 */
package cn.mellerex.renren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.renrentong.ShellTest;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app from its launcher entry (-Dstart=<activity>, the shell's
 * _WelcomeActivity by default) as Android does, against the stand-in server, and follows the screens
 * it opens: guide pages are swiped and their button pressed, tabs are tapped. Each screen's texts are
 * printed and a PNG of it is written to target/start/.
 */
public class StartTest extends ShellTest {
	/**
	 * Running count of images written; it prefixes every file name so the files sort in the order
	 * they were taken.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		// The -Dstart system property picks the starting activity; without it the shell's
		// _WelcomeActivity is used.
		String launcher = System.getProperty("start", _WelcomeActivity.class.getName());
		// listFiles returns null when the folder does not exist yet, hence the null guard.
		File[] old = new File("target/start").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication().getPackageName(), launcher)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Fails early with a clear message when the package manager cannot resolve the launcher
		// intent.
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no launcher entry " + launcher, entry);

		// The activity is built with the launcher intent, so it sees the same action and category
		// as a real launch.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
		// Capped at six screens so a chain of activities that keep starting one another cannot
		// loop forever.
		for (int screens = 0; activity != null && screens < 6; screens++) {
			idle();
			show(activity, "");
			List<RadioButton> tabs = new ArrayList<RadioButton>();
			find(activity.getWindow().getDecorView(), RadioButton.class, tabs);
			// The first tab is skipped because the plain show above already recorded it; with no
			// tabs, subList(0, 0) is empty.
			for (RadioButton tab : tabs.subList(Math.min(1, tabs.size()), tabs.size())) {
				tab.performClick();
				idle();
				show(activity, tab.getText().toString());
			}
			// A pager is only looked for on screens without tabs.
			ViewPager pager = tabs.isEmpty() ? find(activity.getWindow().getDecorView(), ViewPager.class, null) : null;
			if (pager != null && pager.getAdapter() != null) {
				// Page 0 is already recorded, so swiping starts at page 1, and each image is
				// labelled page+1, so page 1 gives "page2".
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, true);
					idle();
					show(activity, "page" + (page + 1));
				}
				// The first visible button inside the pager is pressed after the last page, which
				// is how the guide moves on.
				Button button = find(pager, Button.class, null);
				if (button != null)
					button.performClick();
			}
			Intent next = null;
			// Each try sleeps 50 ms of wall time and idles one second of looper time, so up to 40
			// tries give background replies time to arrive.
			for (int i = 0; i < 40 && next == null; i++) {
				Thread.sleep(50);
				idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Stops when nothing was started or the intent has no component, such as an intent
			// that opens a web address by its data.
			activity = next == null || next.getComponent() == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/**
	 * Advances the main looper by one second, so posted delays and animations up to that long run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The first visible view of the type (or all of them into the list). */
	private static <T extends View> T find(View view, Class<T> type, List<T> all) {
		// Invisible views and their whole subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view)) {
			// In single mode the first match is returned at once, searching depth first; in list
			// mode every match is collected and null is returned.
			if (all == null)
				return type.cast(view);
			all.add(type.cast(view));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, all);
				if (found != null)
					return found;
			}
		return null;
	}

	private void show(Activity activity, String part) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Names look like "03-_WelcomeActivity-page2": a two-digit shot number, the activity's
		// simple name and, if given, the part.
		String name = String.format("%02d-%s%s", ++shots, activity.getClass().getSimpleName(), part.isEmpty() ? "" : "-" + part);
		List<String> texts = new ArrayList<String>();
		// The image is twice the view size, and Math.max keeps it at least 1 pixel wide and high,
		// because BufferedImage rejects zero sizes.
		BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()) * 2, Math.max(1, root.getHeight()) * 2, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// After scaling, all drawing uses view pixels while the output keeps double resolution.
		g.scale(2, 2);
		// paint uses this width to skip views lying horizontally off screen.
		screen = root.getWidth();
		paint(g, root, 0, 0, texts);
		File dir = new File("target/start");
		dir.mkdirs();
		ImageIO.write(image, "png", new File(dir, name + ".png"));
		System.out.println("== " + name + ": " + String.join(" | ", texts));
	}

	/**
	 * Loaded once, on the first call to text, and kept for all later screens.
	 */
	private static Font latin, cjk;
	private static int screen;

	/** Backgrounds, images and texts of the visible views, at their laid-out places. */
	private static void paint(Graphics2D g, View view, int x, int y, List<String> texts) throws Exception {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Accumulates each view's left and top onto its parent's origin, giving window
		// coordinates.
		x += view.getLeft();
		y += view.getTop();
		// Views entirely left or right of the screen are dropped with their children, such as
		// pager pages other than the current one once the pager's scroll is applied.
		if (x >= screen || x + view.getWidth() <= 0)
			return;
		fill(g, view.getBackground(), x, y, view.getWidth(), view.getHeight());
		// An ImageView's drawable fills only the area inside its padding.
		if (view instanceof ImageView)
			fill(g, ((ImageView) view).getDrawable(), x + view.getPaddingLeft(), y + view.getPaddingTop(),
					view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(), view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String text = textView.getText().toString();
			// An empty field shows its hint instead, so inputs still appear in the image and in
			// the text list.
			if (text.isEmpty() && textView.getHint() != null)
				text = textView.getHint().toString();
			// Check boxes and switches get a "[x] " or "[ ] " prefix for their state; radio
			// buttons, used as tabs here, are left without it.
			if (view instanceof CompoundButton && !(view instanceof RadioButton))
				text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
			if (!text.isEmpty()) {
				texts.add(text);
				text(g, text, textView.getCurrentTextColor(), textView.getTextSize(), x, y, view.getWidth(), view.getHeight());
			}
		}
		// Children are offset by the parent's scroll, so scrolled content is drawn where it
		// appears on screen.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				paint(g, ((ViewGroup) view).getChildAt(i), x - view.getScrollX(), y - view.getScrollY(), texts);
	}

	private static void fill(Graphics2D g, Drawable drawable, int x, int y, int width, int height) {
		if (drawable == null || width <= 0 || height <= 0)
			return;
		// getCurrent picks the drawable for the current state, such as the pressed or checked
		// image of a selector.
		drawable = drawable.getCurrent();
		// Every layer is drawn over the same rectangle in order, so later layers cover earlier
		// ones.
		if (drawable instanceof LayerDrawable) {
			for (int i = 0; i < ((LayerDrawable) drawable).getNumberOfLayers(); i++)
				fill(g, ((LayerDrawable) drawable).getDrawable(i), x, y, width, height);
			return;
		}
		int color;
		if (drawable instanceof ColorDrawable)
			color = ((ColorDrawable) drawable).getColor();
		else if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			color = pixel(((BitmapDrawable) drawable).getBitmap());
		else if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null)
			color = ((GradientDrawable) drawable).getColor().getDefaultColor();
		else
			color = 0xFFDDDDDD;
		// A colour with alpha 0 is fully transparent and is not drawn; the fallback 0xFFDDDDDD has
		// full alpha, so it is always drawn.
		if ((color >>> 24) == 0)
			return;
		g.setColor(new Color(color, true));
		// Oval shapes are drawn as ovals and everything else as a filled rectangle; corner radii
		// are ignored.
		if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getShape() == GradientDrawable.OVAL)
			g.fillOval(x, y, width, height);
		else
			g.fillRect(x, y, width, height);
	}

	private static int pixel(Bitmap bitmap) {
		// A single pixel from the bitmap's centre stands for the whole image; if it is transparent
		// the fallback colour is used so the area still shows.
		int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return (color >>> 24) == 0 ? 0xFFDDDDDD : color;
	}

	private static void text(Graphics2D g, String text, int color, float size, int x, int y, int width, int height) throws Exception {
		if (latin == null) {
			latin = Font.createFont(Font.TRUETYPE_FONT, StartTest.class.getResourceAsStream("/fonts/DroidSans.ttf"));
			cjk = Font.createFont(Font.TRUETYPE_FONT, StartTest.class.getResourceAsStream("/fonts/DroidSansFallback.ttf"));
		}
		g.setColor(new Color(color, true));
		// The total width is measured char by char with the font each char will be drawn in, so
		// mixed Latin and CJK text is centred correctly.
		int textWidth = 0;
		for (char c : text.toCharArray())
			textWidth += g.getFontMetrics(font(c, size)).charWidth(c);
		// centred on the view: the runtime measures texts narrower than they are drawn here
		int left = x + Math.max(0, (width - textWidth) / 2), base = y + height / 2 + (int) (size / 3);
		// Each char is drawn on its own, because the chosen font can change from one char to the
		// next; left advances by that char's width. With y=100, height 40 and size 30, base = 100
		// + 20 + 10 = 130.
		for (char c : text.toCharArray()) {
			g.setFont(font(c, size));
			g.drawString(String.valueOf(c), left, base);
			left += g.getFontMetrics().charWidth(c);
		}
	}

	private static Font font(char c, float size) {
		// The Latin font is used when it has the glyph and the CJK font otherwise; sizes under 8
		// are raised to 8 so small text stays readable.
		return (latin.canDisplay(c) ? latin : cjk).deriveFont(Math.max(8f, size));
	}
}
