/*
 * Checked base exception for this package that carries only a message.
 */
package org.zenlavia.pack;

public class PackException extends Exception
{
	public PackException(String info) {
		super(info);
	}
}
