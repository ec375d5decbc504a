package com.zalriza.mossapp.navigation;
import android.text.*; import android.text.style.*; import android.text.util.Linkify; import android.widget.TextView;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import java.util.regex.Pattern;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test public void t() {
		TextView tv = new TextView(RuntimeEnvironment.getApplication());
		tv.setText("Terms And Privecy");
		System.out.println("DBG1 " + Linkify.addLinks(tv, Pattern.compile("Terms"), "terms-activity://") + " " + dump(tv));
		System.out.println("DBG2 " + dump(tv));
		Linkify.addLinks(tv, Pattern.compile("Privecy"), "privecy-activity://");
		System.out.println("DBG3 " + dump(tv));
		SpannableString s = new SpannableString("Terms And Privecy");
		System.out.println("DBG4 " + Linkify.addLinks(s, Pattern.compile("Privecy"), "privecy-activity://") + java.util.Arrays.toString(s.getSpans(0, s.length(), URLSpan.class)));
	}
	static String dump(TextView tv) { Spanned s = (Spanned) tv.getText(); return tv.getText().getClass() + java.util.Arrays.toString(s.getSpans(0, s.length(), URLSpan.class)); }
}
