/*
 * Declares no members of its own; everything comes from Accessor.
 */
package reflect.property

interface ReadOnlyProperty : Accessor
