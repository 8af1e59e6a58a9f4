/*
 * Empty abstract class with no members, usable only as a base type.
 */
package jp.co.galdanix.commonlib;

public abstract class BaseHolder {
}
