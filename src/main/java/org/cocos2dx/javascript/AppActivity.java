// Stand-in for the game engine's main activity, which this project does not hold.
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
}
