/*
 * Declares a FlutterFragmentActivity subclass that adds no behaviour of its own.
 */
package ru.galbelio

import io.flutter.embedding.android.FlutterFragmentActivity


class MainActivity: FlutterFragmentActivity()
