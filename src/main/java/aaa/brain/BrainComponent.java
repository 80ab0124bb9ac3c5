/*
 * Marker type for parts that are plugged into the Brain's composite.
 */
package aaa.brain;

import aaa.util.bot.Component;

public interface BrainComponent extends Component {
}
