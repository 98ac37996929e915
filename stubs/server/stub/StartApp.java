// The README's start: runs the server stand-in, does the device's part (the location permission
// granted, Kathmandu as the last known location), starts the launcher activity under Robolectric as
// a user does on a first run (the language picker, then English), and prints the home screen and
// saves it as target/home.png. Run it with: mvn -q test -Dtest=StartApp
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.Device;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.NamingGeocoder.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer.start();
        Device.grantLocation();
        Device.locatedAt(27.7172, 85.3240, "Kathmandu");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: language picker " + (splash.findViewById(R.id.ll_language).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        splash.findViewById(R.id.btn_eng).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("English chosen; opening " + next.getComponent().getShortClassName());
        @SuppressWarnings("unchecked")
        Activity home = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Home screen: " + home.getTitle() + "; place stored for rahu kaal and muhurta: "
                + home.getSharedPreferences("jokhana", Activity.MODE_PRIVATE).getString("g_place", ""));
        RecyclerView rv = home.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            System.out.println("  " + (i + 1) + ". " + ((TextView) row.findViewById(R.id.tv_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.tv_detail)).getText());
        }
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}
