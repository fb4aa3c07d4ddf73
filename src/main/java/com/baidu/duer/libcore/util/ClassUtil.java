/*
 * Tracks Activity instances in a list owned by each instance, and separately finds the concrete
 * implementations of an interface by scanning a package's class-path directories. The activity
 * list skips duplicates on add, is finished newest-first by removeAllActivity, and is set to null
 * once emptied, so addActivity rebuilds it. The static lookup runs from getAllClassByInterface to
 * getClasses, which turns package resources into directories, and then to findClass, which
 * recurses through subdirectories and loads each .class file by its derived name.
 */
package com.baidu.duer.libcore.util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps track of activities and looks up classes in a package
 * 
 */
public class ClassUtil {

	private List<Activity> activityList = new ArrayList<>();

	public void addActivity(Activity activity) {
		if (activity != null) {
			// removeActivity sets the list to null after its last entry is removed, so a fresh
			// list is made here.
			if (activityList == null) {
				activityList = new LinkedList<>();
			}
			if (!activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	public void removeAllActivity() {
		if (activityList == null) {
			return;
		}
		// Reversing first makes the most recently added activity finish first; the list keeps its
		// entries, now in reversed order.
		Collections.reverse(activityList);
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
				// Zero for both animations means no exit transition is shown.
				activityList.get(i).overridePendingTransition(0,0);
			}
		}
	}

	public void removeActivity(Activity activity) {
		if (activityList == null) {
			return;
		}
		if (activity != null && activityList.contains(activity)) {
			activityList.remove(activity);
		}
		if (activityList.size() == 0) {
			activityList = null;
		}
	}

	/**
	 *
	 * Search for implementation classes of an interface in a package
	 **/
	public static List<Class> getAllClassByInterface(Class c,String packageName) {
		List returnClassList = new ArrayList<Class>();
		if (c.isInterface()) {
			String packageName2 = packageName;
			// A null package falls back to the interface's own package.
			if (packageName == null) {
				packageName2 = c.getPackage().getName();
			}
			try {
				List<Class> allClass = getClasses(packageName2);
				for (int i = 0; i < allClass.size(); i++) {
					if (c.isAssignableFrom(allClass.get(i))) {
						// isAssignableFrom is also true for the interface itself, so this check
						// leaves it out and keeps only its subtypes.
						if (!c.equals( allClass.get(i))) {
							returnClassList.add(allClass.get(i));
						}
					}
				}
			} catch (Exception e) {
				Log.e("ClassUtil", "Failed to scan package " + packageName2, e);
			}
		}
		return returnClassList;
	}

	/**
	 *
	 * Get all classes under package
	 **/
	private static List<Class> getClasses(String packageName)
			throws ClassNotFoundException, IOException {
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		String path = packageName.replace(".", "/");
		Enumeration<URL> resources = classLoader.getResources(path);
		List<File> dirs = new ArrayList<File>();
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			dirs.add(new File(resource.getFile()));
		}
		ArrayList<Class> classes = new ArrayList<Class>();
		for (File directory : dirs) {
			classes.addAll(findClass(directory, packageName));
		}
		return classes;
	}

	/**
	 *
	 *Recursively traverse all
	 **/
	private static List<Class> findClass(File directory, String packageName)
			throws ClassNotFoundException {
		List<Class> classes = new ArrayList<Class>();
		if (!directory.exists()) {
			return classes;
		}
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				assert !file.getName().contains(".");
				classes.addAll(findClass(file, packageName + "."
						+ file.getName()));
			} else if (file.getName().endsWith(".class")) {
				// Strips the six-character ".class" suffix, e.g. "Foo.class" in subfolder "impl"
				// of package "a.b" loads "a.b.impl.Foo".
				classes.add(Class.forName(packageName
						+ '.'
						+ file.getName().substring(0,
								file.getName().length() - 6)));
			}
		}
		return classes;
	}

}
