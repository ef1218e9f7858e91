/*
 * Stores WordAnim rows keyed by resourceId, each with a list of waste sequence numbers.
 * findAvailableResourceId picks the first row whose keyword contains the language and whose list
 * lacks a given sequence. addWasteSeq appends a sequence to a row, so that row is skipped next
 * time that sequence is asked for. insertOrReplaceKeepingWaste carries the stored lists over when
 * rows are refreshed.
 */
package com.syralia.database;

import com.syralia.database.bean.WordAnim;
import com.syralia.database.dao.WordAnimDao;

import java.util.ArrayList;
import java.util.List;

public class WordAnimManager {
    private WordAnimDao wordAnimDao;

    public WordAnimManager(WordAnimDao wordAnimDao) {
        this.wordAnimDao = wordAnimDao;
    }

    public void deleteByResourceIds(List<Integer> resourceIds) {
        // Matching rows are loaded and then deleted in one transaction. When nothing matches, no
        // delete runs.
        List<WordAnim> wordAnimList = wordAnimDao.queryBuilder()
                .where(WordAnimDao.Properties.resourceId.in(resourceIds))
                .list();
        if (wordAnimList != null && !wordAnimList.isEmpty()) {
            wordAnimDao.deleteInTx(wordAnimList);
        }
    }

    /**
     * 插入或替换时保留已有的丢弃序号。
     */
    public void insertOrReplaceKeepingWaste(List<WordAnim> wordAnimList) {
        if (wordAnimList != null && !wordAnimList.isEmpty()) {
            for (WordAnim w : wordAnimList) {
                // Runs one query per element. An incoming wasteSeq is overwritten by the stored
                // list whenever a row with that resourceId exists, so marks already recorded
                // survive the replace.
                WordAnim origin = wordAnimDao.queryBuilder().where(WordAnimDao.Properties.resourceId.eq(w.getResourceId())).unique();
                if (origin != null) {
                    w.setWasteSeq(origin.getWasteSeq());
                }
            }
            wordAnimDao.insertOrReplaceInTx(wordAnimList);
        }
    }

    public List<WordAnim> loadAll() {
        return wordAnimDao.loadAll();
    }

    public int findAvailableResourceId(String language, long wasteSeq) {
        // like with %language% matches substrings, so "en" matches a keyword such as "en,fr". No
        // ordering is set, so the first suitable row in the database's return order wins.
        List<WordAnim> wordAnimList = wordAnimDao.queryBuilder()
                .where(WordAnimDao.Properties.keyword.like("%" + language + "%"))
                .list();
        int resourceId = -1;
        for (WordAnim wordAnim : wordAnimList) {
            // A null list counts as available. The result is -1 when no row qualifies.
            if (wordAnim.getWasteSeq() == null || !wordAnim.getWasteSeq().contains(wasteSeq)) {
                resourceId = wordAnim.getResourceId();
                break;
            }
        }
        return resourceId;
    }

    public void addWasteSeq(int resourceId, long wasteSeq) {
        // The row for resourceId must exist, because the result is used directly. A sequence that
        // is already in the list gets appended again.
        WordAnim wordAnim = wordAnimDao.queryBuilder().where(WordAnimDao.Properties.resourceId.eq(resourceId)).unique();
        List<Long> wasteSeqs = wordAnim.getWasteSeq();
        if (wasteSeqs == null) {
            wasteSeqs = new ArrayList<>();
        }

        wasteSeqs.add(wasteSeq);
        wordAnim.setWasteSeq(wasteSeqs);

        wordAnimDao.update(wordAnim);
    }
}
