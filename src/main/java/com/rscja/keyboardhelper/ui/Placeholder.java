/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rscja.keyboardhelper.ui;

class Placeholder {

}
