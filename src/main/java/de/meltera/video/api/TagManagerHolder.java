/*
 * Keeps the loaded tag manager container in a static field, set through setTagManager.
 */
package de.meltera.video.api;

public class TagManagerHolder {

	private static com.google.android.gms.tagmanager.ContainerHolder tagManager;
	
	public static void setTagManager(com.google.android.gms.tagmanager.ContainerHolder tagManager) {
		TagManagerHolder.tagManager = tagManager;
	}
	
}
