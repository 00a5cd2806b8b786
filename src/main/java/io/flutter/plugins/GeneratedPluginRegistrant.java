/*
 * Adds a new PhotoBrowserPlugin to the given engine's plugins; the tests call it on an engine they
 * build themselves.
 */
package io.flutter.plugins;

import com.example.photo_browser.PhotoBrowserPlugin;

import io.flutter.embedding.engine.FlutterEngine;

// Registers the app's plugins with the engine.
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new PhotoBrowserPlugin());
    }
}
