/*
 * Mutable holder for a Facebook post's text and URLs; every field starts as an empty string.
 */
package com.mivevo.sdk.util;

public class FacebookPostContent {
	public String postMsg = "";
	public String postName = "";
	public String postCaption = "";
	public String postDescription = "";
	public String postPictureUrl = "";
	public String postLinkUrl = "";
}
