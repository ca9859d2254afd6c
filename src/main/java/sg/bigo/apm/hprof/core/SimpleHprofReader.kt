package sg.bigo.apm.hprof.core

import heap.graph.GraphSnapshot
import heap.graph.SamplingStrategy
import hprof.FieldRecord
import hprof.HprofValueReader
import p7.o_2
import p7.r_2
import p7.s_2
import shark.Hprof
import app.stats6.StatsRecorder
import app.util2.fieldValueSize
import app.util2.isNonNullReference
import app.util2.toIntArray
import app.leak.c_2
import app.leak.k_2
import app.leak.x_2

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
    private val referenceTypes = hashSetOf(c_2.e_2::class,
        c_2.d_2::class, c_2.f_2::class,
        c_2.h_2::class, c_2.i_2::class,
        c_2.k_2::class, c_2.l_2::class,
        c_2.m_2::class, c_2.g_2::class)

    private val stringCache = s_2<String>()
    private val liveObjectIds = o_2()
    private val classDumpRecords = s_2<k_2.b_2.c_2.a_2>()
    private val classNames = s_2<String>()
    private val referenceSubclassIds = p7.t_2()
    private val keyedWeakReferenceSeqs = o_2()

    // Object graph
    private lateinit var seqToObjectId: LongArray
    private lateinit var objectIdToSeq: r_2
    private lateinit var successors: Array<IntArray>
    private lateinit var shallowSizes: IntArray

    fun buildGraph(): GraphSnapshot {
        // The placeholder ids take the first sequence numbers, so sequence 0 means an unknown object
        val sizableClassIds = mutableListOf(0L, 1L)
        val objectRecords = ArrayList<c_2>()
        val reachableClassIds = p7.t_2()

        val reader = hprof.i()
        hprof.j(reader.d())

        // Records of the "image" and "zygote" heaps are skipped. The heap is known only from the
        // latest heap-name record, so this must be tracked while reading.
        var heapName = ""
        hprof.i().r(
            setOf(
            k_2.f_2::class, k_2.c_2::class,
            k_2.b_2.a_2::class, k_2.b_2.b_3::class,
            k_2.b_2.c_2.a_2::class, k_2.b_2.c_2.d_2::class,
            k_2.b_2.c_2.f_2::class, k_2.b_2.c_2.h_2::class
            ),
            object : vy.t_2 {
                override fun a(position: Long, record: k_2) {
                    when (record) {
                        is k_2.f_2 -> {
                            // Only these names are cached, so every lookup of any other string id
                            // gives null or the default.
                            if (ignoredClassNames.contains(record.b())) {
                                stringCache.r(record.a(), record.b())
                            }
                        }
                        is k_2.c_2 -> {
                            val className = stringCache.k(record.a())
                            if (className != null) {
                                // classNames only ever holds these two classes, keyed by class id.
                                if (className == "java.lang.ref.Reference") {
                                    referenceSubclassIds.c(record.c())
                                    classNames.r(record.c(), className)
                                }
                                if (className == "leakcanary.KeyedWeakReference") {
                                    classNames.r(record.c(), className)
                                }
                            }
                        }
                        is k_2.b_2.a_2 -> {
                            // Objects recorded here are numbered even when the sampler would leave
                            // them out.
                            reachableClassIds.c(record.a().a())
                            objectRecords.add(record.a())
                        }
                        is k_2.b_2.b_3 -> {
                            heapName = stringCache.n(record.a(), "")
                        }
                        is k_2.b_2.c_2.a_2 -> {
                            classDumpRecords.r(record.b(), record)
                            // Every class dump gets a sequence number, whatever heap it is in.
                            sizableClassIds.add(record.b())
                        }
                        is k_2.b_2.c_2.d_2 -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            // An instance is numbered when it is a root or when shouldSample
                            // returns false. Otherwise references to it map to 0 and are dropped.
                            if (reachableClassIds.h(record.b())
                                || !filterBucket.shouldSample(
                                    record.a(),
                                    record.b()
                                )
                            ) {
                                sizableClassIds.add(record.b())
                            }
                        }
                        is k_2.b_2.c_2.f_2 -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            if (reachableClassIds.h(record.b())
                                || !filterBucket.shouldSample(
                                    record.a(),
                                    record.b()
                                )
                            ) {
                                sizableClassIds.add(record.b())
                            }
                        }
                        is k_2.b_2.c_2.h_2 -> {
                            if (heapName == "image" || heapName == "zygote") {
                                return
                            }

                            // Records of this kind are numbered without consulting the sampler.
                            sizableClassIds.add(record.a())
                        }
                    }
                }
            })

        seqToObjectId = sizableClassIds.toLongArray().apply {
            StatsRecorder.instance.record("instances_count", "$size")
        }
        // One shared empty array serves every node without references, instead of one allocation
        // per node.
        val noSuccessors = IntArray(0)
        val size = seqToObjectId.size
        successors = Array(size) { noSuccessors }
        shallowSizes = IntArray(seqToObjectId.size)

        objectIdToSeq = r_2(seqToObjectId.size)
        seqToObjectId.forEachIndexed { seq, objectId ->
            objectIdToSeq.w(objectId, seq)
        }

        for (objectRecord in objectRecords) {
            if (objectRecord.a() != 0L) {
                if (referenceTypes.contains(objectRecord::class)) {
                    liveObjectIds.c(objectIdToSeq.k(objectRecord.a()))
                }
            }
        }

        for (cursor in classDumpRecords) {
            val classDumpRecord = cursor.c
            val staticFields = classDumpRecord.d()

            // Static references become successors of the class itself. Targets that were never
            // numbered map to 0 and are dropped.
            val staticIds = staticFields
                .asSequence()
                .filter { isNonNullReference(it.b()) }
                .map { (it.b() as x_2.i_2).a() }
                .map { objectIdToSeq.n(it, 0) }
                .filter { it != 0 }
                .toList()
                .toIntArray()

            if (staticIds.isNotEmpty()) {
                successors[objectIdToSeq.k(classDumpRecord.b())] = staticIds
            }
        }

        // This must run after every class dump is stored and before the second pass, which tests
        // instance classes against referenceSubclassIds.
        pruneUnreachableClasses()

        filterBucket.recordClassDumps(classDumpRecords, objectIdToSeq)

        reachableClassIds.release()
        objectRecords.trimToSize()

        heapName = ""
        hprof.j(reader.d())
        hprof.i().r(
            setOf(
                k_2.b_2.b_3::class,
                k_2.b_2.c_2.c_3::class,
                k_2.b_2.c_2.e_2::class,
                k_2.b_2.c_2.h_2::class
            ),
            object : vy.t_2 {
                override fun a(position: Long, record: k_2) {
                    // The else-if lets heap-name records through in every heap. All other records
                    // in "image" or "zygote" are skipped.
                    if (record is k_2.b_2.b_3) {
                        heapName = stringCache.n(record.a(), "")
                    } else if (heapName == "image" || heapName == "zygote") {
                        return
                    }

                    if (record is k_2.b_2.c_2.c_3) {
                        // KeyedWeakReference instances only mark their referent. They get no edges
                        // and no shallow size.
                        if (markKeyedWeakReferent(record)) {
                            return
                        }

                        // Instances of Reference and its subclasses are dropped unless the
                        // instance itself is a recorded root.
                        if (referenceSubclassIds.h(record.a())
                            && !liveObjectIds.h(objectIdToSeq.k(record.c()))
                        ) {
                            return
                        }

                        // This is a sequence number. 0 means the instance was not numbered, so it
                        // gets neither size nor edges.
                        val objectId = objectIdToSeq.n(record.c(), 0)

                        if (objectId != 0) {
                            val classHierarchy = getClassHierarchy(record.a())
                            // The first record of the hierarchy is the instance's own class
                            val heapClass = classHierarchy.firstOrNull() ?: return

                            shallowSizes[objectId] = heapClass.c()

                            readInstanceFields(record, classHierarchy)
                                .filter { isNonNullReference(it.value) }
                                .map { (it.value as x_2.i_2).a() }
                                .map { objectIdToSeq.n(it, 0) }
                                .filter { it != 0 }
                                .toList()
                                .toIntArray()
                                .let {
                                    if (it.isNotEmpty()) {
                                        successors[objectId] = it
                                    }
                                }
                        }
                    } else if (record is k_2.b_2.c_2.e_2) {
                        val objectId = objectIdToSeq.k(record.b())
                        // The factor is the count of non-null elements over the count that were
                        // numbered, in integer division. For example, 10 non-null and 4 numbered
                        // gives 2. It stays 1 when none were numbered.
                        val realElementSize = record.a().filter { it != 0L }.size
                        val realElementSeq = record.a().filter { it != 0L }.map { objectIdToSeq.n(it, 0) }
                        val realElement = realElementSeq.filter { it != 0 }.toIntArray()
                        var sampleFactor = 1
                        if (realElementSize != 0 && realElement.isNotEmpty()) {
                            sampleFactor = (realElementSize / realElement.size)
                        }
                        val samples = filterBucket.sampleArray(objectId, realElement, sampleFactor)

                        if (samples.isNotEmpty()) {
                            successors[objectId] = samples
                        }

                        // Nulls count toward the size: 8 elements with hprof.i().b() of 4 give 32.
                        shallowSizes[objectId] = (record.a().size * hprof.i().b())
                    } else if (record is k_2.b_2.c_2.h_2) {
                        shallowSizes[objectIdToSeq.k(record.a())] =
                            record.fieldValueSize()
                    }
                }
            })
        StatsRecorder.instance.recordMemory("hprof_reader")
        // These are released once both passes are done. The snapshot keeps seqToObjectId to map
        // sequences back to ids.
        objectIdToSeq.release()
        classDumpRecords.release()
        return GraphSnapshot(
            liveObjectIds.toIntArray(),
            successors,
            shallowSizes,
            keyedWeakReferenceSeqs.toIntArray(),
            seqToObjectId
        )
    }

    private fun markKeyedWeakReferent(instanceDumpRecord: k_2.b_2.c_2.c_3): Boolean {
        val className = classNames.k(instanceDumpRecord.a())
        if (className == "leakcanary.KeyedWeakReference") {
            val classHierarchy = getClassHierarchy(instanceDumpRecord.a())

            for (field in readInstanceFields(
                instanceDumpRecord, classHierarchy
            )) {
                // This needs the Reference entry in classNames from the first pass, and "referent"
                // in the string cache.
                if (classNames.k(field.declaringClassId) == "java.lang.ref.Reference"
                    && stringCache.k(field.nameStringId) == "referent"
                    && field.value is x_2.i_2
                    && !(field.value as x_2.i_2).b()
                ) {
                    val referentSeq = objectIdToSeq.n((field.value as x_2.i_2).a(), 0)
                    if (referentSeq != 0) {
                        keyedWeakReferenceSeqs.c(referentSeq)
                    }
                }
            }
            // True for every KeyedWeakReference instance, even when no referent was marked.
            return true
        }
        return false
    }

    private fun readInstanceFields(
        instanceDumpRecord: k_2.b_2.c_2.c_3,
        classHierarchy: Sequence<k_2.b_2.c_2.a_2>
    ): Sequence<FieldRecord> {
        val fieldValueReader = hprof.i().let {
            HprofValueReader(instanceDumpRecord, it.b())
        }
        // One reader is shared and readValue takes no offset, so fields are read in hierarchy
        // order: the own class first, then each superclass.
        return classHierarchy.map { heapClass ->
            heapClass.a().asSequence().map { field ->
                val fieldValue = fieldValueReader.readValue(field)
                FieldRecord(
                    heapClass.b(),
                    field.a(),
                    fieldValue
                )
            }
        }.flatten()
    }

    // Adds every class that extends a class of referenceSubclassIds to that set
    private fun pruneUnreachableClasses() {
        for (cursor in classDumpRecords) {
            val classHierarchy = getClassHierarchy(cursor.c.b())
            for ((_, heapClass) in classHierarchy.withIndex()) {
                // The hierarchy includes the class itself, so marked classes stay marked. A class
                // whose superclass appears later in iteration is still found, because the match
                // walks the full chain.
                if (referenceSubclassIds.h(heapClass.b())) {
                    referenceSubclassIds.c(cursor.c.b())
                    break
                }
            }
        }
    }

    private fun getClassHierarchy(classId: Long): Sequence<k_2.b_2.c_2.a_2> {
        return generateSequence(classDumpRecords.k(classId)) { heapClass ->
            if (heapClass.e() == 0L) {
                null
            } else {
                classDumpRecords.k(heapClass.e())
            }
        }
    }
}
