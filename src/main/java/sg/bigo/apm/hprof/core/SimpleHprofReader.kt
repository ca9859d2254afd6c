/*
 * Turns a heap dump into a graph of objects numbered by position, in two passes over the same
 * records. The first pass caches a few strings, collects GC roots and class dumps, and picks which
 * instances and arrays to keep; the list order of kept ids fixes their sequence numbers, and
 * static references of classes become the first edges. The second pass needs the finished
 * id-to-sequence map, root set and Reference subclass set, and fills shallow sizes, outgoing edges
 * and KeyedWeakReference referents. Object records in an image or zygote heap segment are skipped
 * in both passes.
 */
package sg.bigo.apm.hprof.core

import heap.graph.GraphSnapshot
import heap.graph.SamplingStrategy
import com.carrotsearch.hppc.IntHashSet
import com.carrotsearch.hppc.LongHashSet
import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap
import hprof.FieldValue as FieldRecord
import hprof.HprofValueReader
import shark.GcRoot
import shark.Hprof
import shark.HprofRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArrayDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArrayDumpRecord
import shark.OnHprofRecordListener
import shark.ValueHolder
import app.stats6.StatsRecorder

/**
 * Reads an [Hprof] into a compact object graph whose objects are numbered by sequence.
 */
class SimpleHprofReader(
    private val hprof: Hprof,
    private val filterBucket: SamplingStrategy
) {
    // Strings that are kept in the string cache while reading the dump
    private val ignoredClassNames = setOf("image", "zygote", "android.app.Activity", "java.lang.ref.Reference",
        "leakcanary.KeyedWeakReference", "referent")
    // GC root kinds whose objects are recorded as roots
    private val referenceTypes = hashSetOf(GcRoot.JavaFrame::class,
        GcRoot.JniGlobal::class, GcRoot.JniLocal::class,
        GcRoot.JniMonitor::class, GcRoot.MonitorUsed::class,
        GcRoot.NativeStack::class, GcRoot.StickyClass::class,
        GcRoot.ThreadBlock::class, GcRoot.ThreadObject::class)

    /**
     * Only the strings in ignoredClassNames are cached, so a lookup for any other string id yields
     * null or the given default.
     */
    private val stringCache = LongObjectHashMap<String>()
    /**
     * Sequence numbers of roots whose kind is in referenceTypes; the second pass uses it to decide
     * whether a Reference subclass instance gets edges.
     */
    private val liveObjectIds = IntHashSet()
    /**
     * Every class dump from the first pass, keyed by class id; used to walk superclass chains.
     */
    private val classDumpRecords = LongObjectHashMap<ClassDumpRecord>()
    /**
     * Holds only the class ids loaded as java.lang.ref.Reference or leakcanary.KeyedWeakReference.
     */
    private val classNames = LongObjectHashMap<String>()
    /**
     * Seeded with the id of java.lang.ref.Reference and widened by pruneUnreachableClasses to
     * every class whose superclass chain reaches it.
     */
    private val referenceSubclassIds = LongHashSet()
    private val keyedWeakReferenceSeqs = IntHashSet()

    // Object graph
    private lateinit var seqToObjectId: LongArray
    /**
     * A missing id reads as 0 through get, the same value the getOrDefault calls use for an
     * unknown object.
     */
    private lateinit var objectIdToSeq: LongIntHashMap
    /**
     * All slots start as one shared empty array and are replaced, not mutated, when edges are
     * found.
     */
    private lateinit var successors: Array<IntArray>
    /**
     * Class objects and the two placeholder slots stay 0, since only instances and arrays are
     * sized.
     */
    private lateinit var shallowSizes: IntArray

    /**
     * Returns root sequences, edges and sizes per sequence, the sequences of KeyedWeakReference
     * referents and the sequence-to-id table.
     */
    fun buildGraph(): GraphSnapshot {
        // The placeholder ids take the first sequence numbers, so sequence 0 means an unknown object
        val sizableClassIds = mutableListOf(0L, 1L)
        // Holds every GC root in dump order until all ids have sequences and roots can be
        // translated.
        val objectRecords = ArrayList<GcRoot>()
        // Holds GC-root object ids, so a root is kept even when the sampling check would drop it;
        // only roots listed before the object are seen.
        val reachableClassIds = LongHashSet()

        val reader = hprof.reader

        // Since only cached strings resolve, this is either one of those strings or empty.
        var heapName = ""
        reader.readHprofRecords(
            setOf(
            HprofRecord.StringRecord::class, HprofRecord.LoadClassRecord::class,
            HprofRecord.HeapDumpRecord.GcRootRecord::class, HprofRecord.HeapDumpRecord.HeapDumpInfoRecord::class,
            ClassDumpRecord::class, InstanceDumpRecord::class,
            ObjectArrayDumpRecord::class, PrimitiveArrayDumpRecord::class
            ),
            object : OnHprofRecordListener {
                override fun onHprofRecord(position: Long, record: HprofRecord) {
                    when (record) {
                        is HprofRecord.StringRecord -> {
                            // A later record can only resolve a string whose record came earlier
                            // in this pass.
                            if (ignoredClassNames.contains(record.string)) {
                                stringCache.put(record.id, record.string)
                            }
                        }
                        is HprofRecord.LoadClassRecord -> {
                            val className = stringCache.get(record.classNameStringId)
                            if (className != null) {
                                // The id seeds the subclass walk and also lets
                                // markKeyedWeakReferent recognise the class that declares
                                // referent.
                                if (className == "java.lang.ref.Reference") {
                                    referenceSubclassIds.add(record.id)
                                    classNames.put(record.id, className)
                                }
                                if (className == "leakcanary.KeyedWeakReference") {
                                    classNames.put(record.id, className)
                                }
                            }
                        }
                        is HprofRecord.HeapDumpRecord.GcRootRecord -> {
                            reachableClassIds.add(record.gcRoot.id)
                            objectRecords.add(record.gcRoot)
                        }
                        is HprofRecord.HeapDumpRecord.HeapDumpInfoRecord -> {
                            // Each heap-info record sets the segment for the object records that
                            // follow it.
                            heapName = stringCache.getOrDefault(record.heapNameStringId, "")
                        }
                        is ClassDumpRecord -> {
                            classDumpRecords.put(record.id, record)
                            // Class objects get a sequence whatever heap segment they are in.
                            sizableClassIds.add(record.id)
                        }
                        is InstanceDumpRecord -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            // An instance is kept when it is a root or when shouldSample returns
                            // false for its class and id.
                            if (reachableClassIds.contains(record.id)
                                || !filterBucket.shouldSample(
                                    record.classId,
                                    record.id
                                )
                            ) {
                                // Position in the list becomes the sequence: the first id added
                                // here after the two placeholders gets sequence 2.
                                sizableClassIds.add(record.id)
                            }
                        }
                        is ObjectArrayDumpRecord -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            if (reachableClassIds.contains(record.id)
                                || !filterBucket.shouldSample(
                                    record.arrayClassId,
                                    record.id
                                )
                            ) {
                                sizableClassIds.add(record.id)
                            }
                        }
                        is PrimitiveArrayDumpRecord -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            // Every primitive array outside image and zygote is kept, which is why
                            // the second pass looks these up without a zero check.
                            sizableClassIds.add(record.id)
                        }
                        else -> {}
                    }
                }
            })

        seqToObjectId = sizableClassIds.toLongArray().apply {
            StatsRecorder.record("instances_count", "$size")
        }
        val noSuccessors = IntArray(0)
        val size = seqToObjectId.size
        successors = Array(size) { noSuccessors }
        shallowSizes = IntArray(seqToObjectId.size)

        objectIdToSeq = LongIntHashMap(seqToObjectId.size)
        // If an id appeared twice, put would keep its later position.
        seqToObjectId.forEachIndexed { seq, objectId ->
            objectIdToSeq.put(objectId, seq)
        }

        // Roots of other kinds are dropped here; a root whose object has no sequence reads as 0.
        for (objectRecord in objectRecords) {
            if (objectRecord.id != 0L) {
                if (referenceTypes.contains(objectRecord::class)) {
                    liveObjectIds.add(objectIdToSeq.get(objectRecord.id))
                }
            }
        }

        for (cursor in classDumpRecords) {
            val classDumpRecord = cursor.value
            val staticFields = classDumpRecord.staticFields

            // Example: statics pointing to A, null and an unkept B give [seq(A)].
            val staticIds = staticFields
                .asSequence()
                .filter { isNonNullReference(it.value) }
                .map { (it.value as ValueHolder.ReferenceHolder).value }
                .map { objectIdToSeq.getOrDefault(it, 0) }
                .filter { it != 0 }
                .toList()
                .toIntArray()

            if (staticIds.isNotEmpty()) {
                successors[objectIdToSeq.get(classDumpRecord.id)] = staticIds
            }
        }

        // Has to run before the second pass, which tests instance classes against the widened set.
        pruneUnreachableClasses()

        // Handed over before classDumpRecords is released at the end.
        filterBucket.recordClassDumps(classDumpRecords, objectIdToSeq)

        reachableClassIds.release()
        objectRecords.trimToSize()

        // Reset so segment tracking starts again from the top of the dump, giving the same skip
        // decisions as the first pass.
        heapName = ""
        reader.readHprofRecords(
            setOf(
                HprofRecord.HeapDumpRecord.HeapDumpInfoRecord::class,
                InstanceDumpRecord::class,
                ObjectArrayDumpRecord::class,
                PrimitiveArrayDumpRecord::class
            ),
            object : OnHprofRecordListener {
                override fun onHprofRecord(position: Long, record: HprofRecord) {
                    // A heap-info record then falls through the type checks below, none of which
                    // match it.
                    if (record is HprofRecord.HeapDumpRecord.HeapDumpInfoRecord) {
                        heapName = stringCache.getOrDefault(record.heapNameStringId, "")
                    } else if (heapName == "image" || heapName == "zygote") {
                        return
                    }

                    if (record is InstanceDumpRecord) {
                        // KeyedWeakReference instances get no size or edges; only their referent
                        // is recorded.
                        if (markKeyedWeakReferent(record)) {
                            return
                        }

                        // An unrooted instance of a Reference subclass is left with size 0 and no
                        // edges, so nothing is reached through it.
                        if (referenceSubclassIds.contains(record.classId)
                            && !liveObjectIds.contains(objectIdToSeq.get(record.id))
                        ) {
                            return
                        }

                        // Despite its name this is a sequence number, 0 when the instance was not
                        // kept.
                        val objectId = objectIdToSeq.getOrDefault(record.id, 0)

                        if (objectId != 0) {
                            val classHierarchy = getClassHierarchy(record.classId)
                            // The first record of the hierarchy is the instance's own class
                            val heapClass = classHierarchy.firstOrNull() ?: return

                            shallowSizes[objectId] = heapClass.instanceSize

                            // Edges are the non-null reference fields of the whole hierarchy that
                            // point to kept objects.
                            readInstanceFields(record, classHierarchy)
                                .filter { isNonNullReference(it.value) }
                                .map { (it.value as ValueHolder.ReferenceHolder).value }
                                .map { objectIdToSeq.getOrDefault(it, 0) }
                                .filter { it != 0 }
                                .toList()
                                .toIntArray()
                                .let {
                                    if (it.isNotEmpty()) {
                                        successors[objectId] = it
                                    }
                                }
                        }
                    } else if (record is ObjectArrayDumpRecord) {
                        val objectId = objectIdToSeq.getOrDefault(record.id, 0)
                        if (objectId == 0) {
                            return
                        }
                        // Example: elements [A, 0, B, C, 0] with only A and B kept give
                        // realElementSize 3, two kept sequences and sampleFactor 3 / 2 = 1 by
                        // integer division.
                        val realElementSize = record.elementIds.filter { it != 0L }.size
                        val realElementSeq = record.elementIds.filter { it != 0L }.map { objectIdToSeq.getOrDefault(it, 0) }
                        val realElement = realElementSeq.filter { it != 0 }.toIntArray()
                        var sampleFactor = 1
                        // If no element is kept, the factor stays 1 and sampleArray gets an empty
                        // array.
                        if (realElementSize != 0 && realElement.isNotEmpty()) {
                            sampleFactor = (realElementSize / realElement.size)
                        }
                        val samples = filterBucket.sampleArray(objectId, realElement, sampleFactor)

                        if (samples.isNotEmpty()) {
                            successors[objectId] = samples
                        }

                        // Nulls count toward the size: 8 elements with an id size of 4 give 32.
                        shallowSizes[objectId] = (record.elementIds.size * hprof.reader.identifierByteSize)
                    } else if (record is PrimitiveArrayDumpRecord) {
                        // Example: a char array of 100 elements gives 100 × 2 = 200 bytes.
                        shallowSizes[objectIdToSeq.get(record.id)] =
                            record.fieldValueSize()
                    }
                }
            })
        StatsRecorder.recordMemory("hprof_reader")
        // The returned snapshot keeps seqToObjectId, successors and shallowSizes, so only maps
        // used during reading are released.
        objectIdToSeq.release()
        classDumpRecords.release()
        return GraphSnapshot(
            liveObjectIds.toArray(),
            successors,
            shallowSizes,
            keyedWeakReferenceSeqs.toArray(),
            seqToObjectId
        )
    }

    /**
     * Matches only the exact KeyedWeakReference class, since classNames holds no subclasses. It
     * scans every field of the hierarchy for the referent declared by java.lang.ref.Reference,
     * records its sequence if that object was kept, and returns true for every such instance so
     * the caller skips it.
     */
    private fun markKeyedWeakReferent(instanceDumpRecord: InstanceDumpRecord): Boolean {
        val className = classNames.get(instanceDumpRecord.classId)
        if (className == "leakcanary.KeyedWeakReference") {
            val classHierarchy = getClassHierarchy(instanceDumpRecord.classId)

            for (field in readInstanceFields(
                instanceDumpRecord, classHierarchy
            )) {
                // Checking the declaring class stops a same-named field of another class from
                // matching; "referent" resolves because it is a cached string.
                if (classNames.get(field.declaringClassId) == "java.lang.ref.Reference"
                    && stringCache.get(field.nameStringId) == "referent"
                    && field.value is ValueHolder.ReferenceHolder
                    && !(field.value as ValueHolder.ReferenceHolder).isNull
                ) {
                    val referentSeq = objectIdToSeq.getOrDefault((field.value as ValueHolder.ReferenceHolder).value, 0)
                    if (referentSeq != 0) {
                        keyedWeakReferenceSeqs.add(referentSeq)
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * One value reader over the instance's bytes serves every field, own class first and then each
     * superclass; the sequence is lazy, so values are read only as the caller iterates.
     */
    private fun readInstanceFields(
        instanceDumpRecord: InstanceDumpRecord,
        classHierarchy: Sequence<ClassDumpRecord>
    ): Sequence<FieldRecord> {
        val fieldValueReader = hprof.reader.let {
            HprofValueReader(instanceDumpRecord, it.identifierByteSize)
        }
        return classHierarchy.map { heapClass ->
            heapClass.fields.asSequence().map { field ->
                val fieldValue = fieldValueReader.readValue(field)
                FieldRecord(
                    heapClass.id,
                    field.nameStringId,
                    fieldValue
                )
            }
        }.flatten()
    }

    // Adds every class that extends a class of referenceSubclassIds to that set
    private fun pruneUnreachableClasses() {
        // Each chain starts at the class itself and reaches the Reference class id, which is in
        // the set from the start, so the result does not depend on iteration order.
        for (cursor in classDumpRecords) {
            val classHierarchy = getClassHierarchy(cursor.value.id)
            for ((_, heapClass) in classHierarchy.withIndex()) {
                if (referenceSubclassIds.contains(heapClass.id)) {
                    referenceSubclassIds.add(cursor.value.id)
                    break
                }
            }
        }
    }

    /**
     * Own class first, then each superclass; it stops at superclass id 0 or at a superclass
     * without a dump, and is empty when classId has no dump.
     */
    private fun getClassHierarchy(classId: Long): Sequence<ClassDumpRecord> {
        return generateSequence(classDumpRecords.get(classId)) { heapClass ->
            if (heapClass.superclassId == 0L) {
                null
            } else {
                classDumpRecords.get(heapClass.superclassId)
            }
        }
    }
}

/**
 * Primitive holders and null references both give false.
 */
private fun isNonNullReference(value: ValueHolder): Boolean =
    value is ValueHolder.ReferenceHolder && !value.isNull

/** The bytes the array's elements take. */
private fun PrimitiveArrayDumpRecord.fieldValueSize(): Int = size * when (this) {
    is PrimitiveArrayDumpRecord.BooleanArrayDump, is PrimitiveArrayDumpRecord.ByteArrayDump -> 1
    is PrimitiveArrayDumpRecord.CharArrayDump, is PrimitiveArrayDumpRecord.ShortArrayDump -> 2
    is PrimitiveArrayDumpRecord.IntArrayDump, is PrimitiveArrayDumpRecord.FloatArrayDump -> 4
    is PrimitiveArrayDumpRecord.LongArrayDump, is PrimitiveArrayDumpRecord.DoubleArrayDump -> 8
}
