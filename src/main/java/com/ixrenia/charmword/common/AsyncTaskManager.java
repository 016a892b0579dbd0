package com.ixrenia.charmword.common;

/**
 * Holder for the application's background tasks, handed out by CharmWordApplication; it has no members yet.
 */
public class AsyncTaskManager {
}
