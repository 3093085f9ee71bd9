/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.dradenix.http;

public class MJRC
{
}
