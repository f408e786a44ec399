/*
 * Empty final class with no members, so it holds no constants.
 */
package com.belnono.data.objects;

public final class ObjectsConstants {

}
