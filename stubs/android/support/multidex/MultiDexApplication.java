// Stand-in for multidex's application class (see MultiDex).
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
