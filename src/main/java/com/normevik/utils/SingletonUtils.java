package com.normevik.utils;

/*
* This class acts like singleton class which contains the only one instance of itself
*/
public class SingletonUtils {
    private static SingletonUtils instance = null;
    private SingletonUtils() { }
    /**
     * Synchronized so two threads calling at once cannot each see null and create separate
     * instances.
     */
    public static synchronized SingletonUtils getInstance() {
        if (instance == null)
            instance = new SingletonUtils();
        return instance;
    }
}
