package aaa.brain.wave;

/**
 * 表示敌方发射的一颗子弹（子弹 跟 波 只是一个概念）
 */
public interface EnemyWave extends Wave {
    /**
     * @return 敌方开火时的扫描
     */
    EnemyScan getScan();
}
