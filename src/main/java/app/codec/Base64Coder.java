/*
 * Abstract base holding a public output byte array and an int position; no methods.
 */
package app.codec;

abstract class Base64Coder {
    public byte[] output;
    public int position;
}
