// Stands in for the Cocos Creator engine's CocosActivity (the activity that hosts the game view).
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
