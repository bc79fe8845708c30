/*
 * Declares an empty public interface with no methods.
 */
package com.telderex.photowarp;

public interface ImageTag
{
}
