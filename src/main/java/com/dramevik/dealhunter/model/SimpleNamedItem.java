/*
 * Adds nothing to NamedEntity, so it carries only an id and a name.
 */
package com.dramevik.dealhunter.model;

public class SimpleNamedItem extends NamedEntity {
}
