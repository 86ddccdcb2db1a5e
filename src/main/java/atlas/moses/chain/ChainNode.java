/*
 * Base class for disposable chain links, each holding its successor and a module class.
 */
package atlas.moses.chain;

import com.taldario.fw.core.Disposable;

public abstract class ChainNode implements Disposable {
    ChainNode next;
    Class<? extends ChainModule> moduleClass;
}
