package com.lanvavik.libzurich.utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of the provider's download pool, in order of arrival.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
