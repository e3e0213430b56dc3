/*
 * Stand-in for Naver's Volleyer (Volley extensions). The community SDK only checks that this class
 * is present (LibraryValidator); its requests go through its own Request class.
 */
package com.navercorp.volleyextensions.volleyer;

public class Volleyer {
}
