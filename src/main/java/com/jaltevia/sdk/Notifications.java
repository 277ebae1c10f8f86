/*
 * Five notification kinds: ready, unavailable, before, view and after.
 */
package com.jaltevia.sdk;

enum Notifications {
    Ready, Unavailable, Before, View, After
}
