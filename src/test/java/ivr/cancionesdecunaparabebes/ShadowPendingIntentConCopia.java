package ivr.cancionesdecunaparabebes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The test host as Android behaves: a PendingIntent keeps a copy of its intent, so a change made
 * to the intent afterwards (the app sets a data URI after creating it) leaves it as it was.
 */
@Implements(PendingIntent.class)
public class ShadowPendingIntentConCopia extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
