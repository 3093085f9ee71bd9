/*
 * Empty base class that ShortDataResp extends as a response type.
 */
package com.dradenix.http;

public class MJBaseResp
{
}
