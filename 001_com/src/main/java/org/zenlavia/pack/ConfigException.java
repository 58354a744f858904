/*
 * Exception whose message names a missing SDK setting, handed to PackException.
 */
package org.zenlavia.pack;

/**
 * A setting the SDK needs (manifest meta-data) is missing.
 */
public class ConfigException extends PackException
{
    public ConfigException(String info) {
        super(info);
    }
}
