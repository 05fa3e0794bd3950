package ru.norrelin.tauditmobile.common;

/**
 * The result that IAsyncResponse hands on when asynchronous work finishes.
 */
public class AsyncResponse {
}
