/*
 * Checked exception that carries a message. The server reporting methods declare it alongside
 * ConfigException.
 */
package org.zenlavia.pack;

public class UpdateException extends PackException
{
    public UpdateException(String s) {
        super(s);
    }
}
