/*
 * Declares how MessageWatchers are registered and removed; MessageWatcherManager implements it
 * with a list.
 */
package com.syralia.remote.watcher;

/**
 * <pre>
 *     desc   : 观察者管理接口
 * </pre>
 */
public abstract class MessageWatcherRegistry {


     public abstract void  addWatcher( MessageWatcher mWatcher);
     public abstract void   removeWatcher( MessageWatcher mWatcher);




}
