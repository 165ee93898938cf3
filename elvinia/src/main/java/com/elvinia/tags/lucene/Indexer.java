/*
 * Adds documents to a Lucene index held in a DbDirectory, one document per index call, through a
 * single IndexWriter created in the constructor.
 */
package com.elvinia.tags.lucene;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.Version;

public class Indexer {

    private DbDirectory directory;
    private StandardAnalyzer analyzer;

    private IndexWriter writer;

    public Indexer( List<LuceneIndex> luceneIndicies ) throws IOException {
        directory = new DbDirectory(luceneIndicies);

        analyzer = new StandardAnalyzer(Version.LUCENE_34);

        writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_35, analyzer));
    }

    public void index( String fieldName, String value ) throws IOException {
        Document doc = new Document();
        // The value is stored and split into words by the standard analyzer, so each word in it
        // can be searched.
        doc.add(new Field(fieldName, value, Field.Store.YES, Field.Index.ANALYZED));
        writer.addDocument(doc);
        // Commits after every document, so each one is written to the directory before the call
        // returns.
        writer.commit();
    }
}
