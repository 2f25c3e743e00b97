/* INTERRUPT app: the configuration of one NVIC node and its init function. */
#ifndef INTERRUPT_H
#define INTERRUPT_H

#include <stdint.h>
/* The build names the device's CMSIS header, e.g. -DCMSIS_device_header='"XMC4500.h"' */
#include CMSIS_device_header

typedef struct INTERRUPT
{
  IRQn_Type node;
  uint32_t priority;
  uint32_t subpriority; /* where the device has one */
} INTERRUPT_t;

/* Sets the node's priority and enables it. */
void INTERRUPT_Init(const INTERRUPT_t *const handle);

#include "interrupt_extern.h"

#endif
