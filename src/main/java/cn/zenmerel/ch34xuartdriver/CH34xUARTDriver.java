package cn.zenmerel.ch34xuartdriver;

/**
 * Declares no members, so subclasses gain only the common type.
 */
public abstract class CH34xUARTDriver {

}
