/*
 * Shows that Gson and Jackson agree on assertions. It prints each struct's class and its Gson form
 * after Gson reads the file, and again after a Jackson write and read, so the two listings can be
 * compared line by line.
 */
package com.welvitro.ready.recipe.assertions;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The part's start: reads the JSON array of assertions in the file given on the command line with Gson,
 * then writes the same list with Jackson and reads it back.
 */
public class AssertionsExample {
    /**
     * The anonymous subclass keeps the generic element type at run time for both writerFor and
     * readValue.
     */
    public static final TypeReference<List<AssertionStruct>> STRUCT_LIST = new TypeReference<List<AssertionStruct>>() {
    };

    public static void main(String[] args) throws IOException {
        // The adapter registered for the base type picks the subclass; without it, Gson would have
        // to build the abstract AssertionStruct itself.
        Gson gson = new GsonBuilder().registerTypeAdapter(AssertionStruct.class, new AssertionStructAdapter()).create();
        // args[0] must name a readable file; with no argument this throws
        // ArrayIndexOutOfBoundsException.
        String json = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        List<AssertionStruct> structs = gson.fromJson(json, new TypeToken<List<AssertionStruct>>() {
        }.getType());
        System.out.println("Read by Gson:");
        // toJson is given the object, so Gson uses its runtime class and the subclass fields are
        // printed.
        structs.forEach(struct -> System.out.println("  " + struct.getClass().getSimpleName() + " " + gson.toJson(struct)));

        ObjectMapper mapper = new ObjectMapper();
        String written = mapper.writerFor(STRUCT_LIST).writeValueAsString(structs);
        System.out.println("Written by Jackson: " + written);
        System.out.println("Read back by Jackson:");
        // Reading Jackson's own output back shows which subclass each written type maps to.
        mapper.readValue(written, STRUCT_LIST).forEach(struct ->
                System.out.println("  " + struct.getClass().getSimpleName() + " " + gson.toJson(struct)));
    }
}
