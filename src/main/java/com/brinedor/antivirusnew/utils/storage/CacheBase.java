/*
 * Empty abstract base that FileCache extends; it declares no members.
 */
package com.brinedor.antivirusnew.utils.storage;

public abstract class CacheBase {

}
