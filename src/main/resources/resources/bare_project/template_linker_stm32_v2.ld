/*
******************************************************************************
**
**  Linker script for the $(board) board, $(mcu) MCU of the $(family) family
**
**  Generated $(current_year). Memories:
$(mem_infos)
**
******************************************************************************
*/

/* Entry point */
ENTRY(Reset_Handler)

/* Top of the stack: end of the first RAM */
_estack = $(stack_addr);

/* The link fails when RAM can't hold these */
_Min_Heap_Size = $(min_heap_size);
_Min_Stack_Size = $(min_stack_size);

MEMORY
{
$(mem_lines)
}

SECTIONS
{
  /* The vector table */
  .isr_vector :
  {
    . = ALIGN($(rom_align));
    KEEP(*(.isr_vector))
    . = ALIGN($(rom_align));
  } >$(rom_name)

  /* Code and read-only data */
  .text :
  {
    . = ALIGN($(rom_align));
    *(.text*)
    *(.rodata*)
    . = ALIGN($(rom_align));
  } >$(rom_name)

  /* Initialised data, copied from _sidata by the startup code */
  _sidata = LOADADDR(.data);
  .data :
  {
    . = ALIGN($(ram_align));
    _sdata = .;
    *(.data*)
    . = ALIGN($(ram_align));
    _edata = .;
  } >$(ram_name) AT> $(rom_name)

  /* Zeroed data, cleared by the startup code */
  .bss :
  {
    . = ALIGN($(ram_align));
    _sbss = .;
    *(.bss*)
    *(COMMON)
    . = ALIGN($(ram_align));
    _ebss = .;
  } >$(ram_name)

  /* Room for the minimum heap and stack */
  ._user_heap_stack :
  {
    . = ALIGN(8);
    . = . + _Min_Heap_Size;
    . = . + _Min_Stack_Size;
    . = ALIGN(8);
  } >$(ram_name)
}
