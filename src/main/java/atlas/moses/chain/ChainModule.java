/*
 * Empty marker type that bounds ChainNode.moduleClass.
 */
package atlas.moses.chain;

public interface ChainModule {
}
