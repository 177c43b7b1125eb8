/*
 * Application class that adds nothing to GDApplication, including its low-memory handling.
 */
package cn.melvalia.photo;

import com.iiseeuu.asyncimage.GDApplication;

public class MyApplication extends GDApplication {
  

    public MyApplication() {
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
}
