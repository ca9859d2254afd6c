/*
 * Empty abstract base parameterized by input and output types.
 */
package app.task

abstract class Operation<I, O>
